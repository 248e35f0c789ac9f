package com.hihonor.hm.httpdns.data.cache;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.List;

/**
 * 独立域名相关数据的读取/写入功能, 由具体的实现类实现
 */
public interface IDnsCache {

    /**
     * 获取域名对应的 DNS 数据
     *
     * @param hosts 域名
     * @return DnsData
     */
    DnsData getDns(String hosts);

    /**
     * 保存 DNS 到缓存
     *
     * @param dns dns
     */
    void saveDnsList(List<DnsData> dns);
}
