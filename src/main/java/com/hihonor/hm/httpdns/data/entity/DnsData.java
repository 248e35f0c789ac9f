/*
 * An immutable resolution record for one host: IPs, type, TTL in seconds, server IP, modify time
 * in milliseconds and a cache flag. It is created through Builder, which defaults the TTL to 60
 * and raises lower values to 60; newBuilder starts a modified copy. getStatus sorts a record into
 * fresh, due for refresh or expired, using modifyTime and ttl. Equality and hashing use only host,
 * so sets and maps hold one record per host.
 */
package com.hihonor.hm.httpdns.data.entity;

import java.util.List;
import java.util.Objects;

/**
 * 数据结构
 */
public class DnsData implements Cloneable {
    private final String host;
    private final int type;
    /**
     * The list reference is stored as given and may be null, as in failure records.
     */
    private final List<String> ips;
    private final long ttl;
    private final boolean fromCache;
    private final String serverIp;
    private final long modifyTime;

    private DnsData(Builder builder) {
        this.host = builder.host;
        this.type = builder.type;
        this.ips = builder.ips;
        this.ttl = builder.ttl;
        this.fromCache = builder.fromCache;
        this.serverIp = builder.serverIp;
        this.modifyTime = builder.modifyTime;
    }

    /**
     * Copies every field, so only the setters called afterwards change the copy; the ips list is
     * shared with this record.
     */
    public Builder newBuilder() {
        return new Builder(host).setType(type)
            .setIps(ips)
            .setTtl(ttl)
            .setFromCache(fromCache)
            .setServerIp(serverIp)
            .setModifyTime(modifyTime);
    }

    /**
     * No IPs, TTL 60 and modifyTime 0, so isSuccess is false and getStatus reports EXPIRE at once,
     * since 0 + 60000 ms lies far in the past.
     */
    public static DnsData newFailureData(String host, int type) {
        return new Builder(host).setType(type).setFromCache(false).build();
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    public List<String> getIps() {
        return ips;
    }

    public long getTtl() {
        return ttl;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getFromCacheInt() {
        return fromCache ? 1 : 0;
    }

    public DnsStatus getStatus() {
        // Refresh is due after 75% of the TTL (ttl * 750 ms). With ttl 60 the status is OK for the
        // first 45 s after modifyTime, NEED_UPDATE from 45 s up to 60 s, and EXPIRE from 60 s on.
        long updateTime = modifyTime + ttl * 3 * 250;
        long expireTime = modifyTime + ttl * 1000;
        long currentTime = System.currentTimeMillis();
        if (expireTime > currentTime) {
            if (updateTime <= currentTime) {
                return DnsStatus.NEED_UPDATE;
            }
            return DnsStatus.OK;
        }
        return DnsStatus.EXPIRE;
    }

    /**
     * True for both stale states, so callers refresh early as well as after expiry.
     */
    public boolean isNeedUpdate() {
        DnsStatus status = getStatus();
        return status == DnsStatus.NEED_UPDATE || status == DnsStatus.EXPIRE;
    }

    public boolean isSuccess() {
        // A null or empty IP list counts as a failed resolution.
        return ips != null && ips.size() > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DnsData dnsData = (DnsData) o;
        return host.equals(dnsData.host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(host);
    }

    @Override
    public DnsData clone() {
        try {
            return (DnsData) super.clone();
        }
        catch (CloneNotSupportedException e) {
            return this;
        }
    }

    public enum DnsStatus {
        OK(0), NEED_UPDATE(1), EXPIRE(2);

        private final int stateValue;

        DnsStatus(int stateValue) {this.stateValue = stateValue;}
    }

    public static class Builder {
        private final String host;
        private int type;
        private List<String> ips;
        private long ttl;
        private boolean fromCache;
        private String serverIp;
        private long modifyTime;

        /**
         * The defaults are assigned directly, without going through setTtl's clamp.
         */
        public Builder(String host) {
            this.host = host;
            this.type = 0;
            this.ttl = 60;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setIps(List<String> ips) {
            this.ips = ips;
            return this;
        }

        public Builder setTtl(long ttl) {
            // Clamps to at least 60: setTtl(30) stores 60, setTtl(300) stores 300.
            this.ttl = Math.max(60, ttl);
            return this;
        }

        public Builder setFromCache(boolean fromCache) {
            this.fromCache = fromCache;
            return this;
        }

        public Builder setServerIp(String serverIp) {
            this.serverIp = serverIp;
            return this;
        }

        public Builder setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
            return this;
        }

        public DnsData build() {
            return new DnsData(this);
        }
    }
}
