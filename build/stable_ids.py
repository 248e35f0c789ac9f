"""Prints aapt2 --stable-ids lines from the R$xxx.java tables in the tree, so ids keep their values.
An entry that contradicts the others (another id for the same name, another name for the same id,
or another type byte than the type's usual one) is left out."""
import collections, os, re, sys

entries = collections.defaultdict(set)  # (type, name) -> ids
for root, _, files in os.walk(sys.argv[1]):
    for f in files:
        m = re.match(r'R\$(\w+)\.java$', f)
        if not m or m.group(1) == 'styleable':
            continue
        for name, val in re.findall(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', open(os.path.join(root, f)).read()):
            entries[(m.group(1), name)].add(int(val, 0))
byte = {}
for t in {t for t, _ in entries}:
    c = collections.Counter(v >> 16 for (tt, _), vs in entries.items() if tt == t for v in vs)
    byte[t] = c.most_common(1)[0][0]
names = collections.defaultdict(set)
for (t, n), vs in entries.items():
    for v in vs:
        names[v].add((t, n))
for (t, n), vs in sorted(entries.items()):
    if len(vs) != 1:
        continue
    v = next(iter(vs))
    if v >> 16 != byte[t] or len(names[v]) != 1 or (v >> 24) != 0x7f:
        continue
    print(f'com.hihonor.contacts:{t}/{n} = 0x{v:08x}')
