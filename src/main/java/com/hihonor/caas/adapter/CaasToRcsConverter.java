/*
 * Abstract converter from type C to type R that carries a settable type string.
 */
package com.hihonor.caas.adapter;

public abstract class CaasToRcsConverter<C, R> {
    private String mType;

    public void setType(String type) {
        this.mType = type;
    }

    public abstract R convertToRcs(C caasData);
}
