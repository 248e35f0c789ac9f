/*
 * Checks that HttpDns, told to prefer its HTTP service and given one local IDns, answers a lookup
 * from that service and a repeated lookup from its cache.
 */
package com.hihonor.hm.httpdns;

import static org.junit.Assert.assertEquals;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.dns.IDns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {
    private final List<String> asked = new ArrayList<>();

    private final IDns remote = new IDns() {
        @Override
        public DnsData lookup(String host) {
            // Records every host asked, so the test can count real lookups.
            asked.add(host);
            return new DnsData.Builder(host).setType(getDnsType()).setIps(Arrays.asList("203.0.113.7"))
                    .setTtl(600).setModifyTime(System.currentTimeMillis()).build();
        }

        @Override
        public List<DnsData> multiLookup(List<String> hosts) {
            return Collections.emptyList();
        }

        @Override
        public int getDnsType() {
            // The built record takes its type from here, so the answer carries this service's
            // type.
            return 2;
        }
    };

    @Test
    public void remoteAnswerFirstThenCache() {
        HttpDns.Config config = new HttpDns.Config();
        config.httpPriority = true;
        config.dnsService = Collections.singletonList(remote);
        HttpDns.getInstance().init(RuntimeEnvironment.getApplication(), config);

        assertEquals("203.0.113.7", HttpDns.getInstance().lookupIp("shop.example.test"));
        assertEquals("203.0.113.7", HttpDns.getInstance().lookupIp("shop.example.test"));
        // The service was asked only once, so the second answer came from the cache.
        assertEquals(Collections.singletonList("shop.example.test"), asked);
    }
}
