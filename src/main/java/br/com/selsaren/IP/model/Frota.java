/*
 * Mutable record of thirteen string attributes of an equipment entry. Identity rests on idEqui
 * alone, because equals and hashCode compare and hash only that field. Two Frota objects with
 * different plates or descriptions but the same idEqui are therefore equal, and they collapse to
 * one entry in a HashSet or as HashMap keys. Two objects whose idEqui are both null are also
 * equal.
 */
package br.com.selsaren.IP.model;

import java.util.Objects;

public class Frota {

    /**
     * Every field starts as null, so each getter returns null for anything not yet set.
     */
    private String codiEspe  = null;
    private String codiEmpr  = null;
    private String numeEqui  = null;
    private String codiClme  = null;
    private String codiClop  = null;
    private String codiMode  = null;
    private String codiDiv3  = null;
    private String placa     = null;
    private String chassi    = null;
    private String idEqui    = null;
    private String idMode    = null;
    private String idClop    = null;
    private String desc      = null;

    public String getCodiEspe() {
        return codiEspe;
    }

    public void setCodiEspe(String codiEspe) {
        this.codiEspe = codiEspe;
    }

    public String getCodiEmpr() {
        return codiEmpr;
    }

    public void setCodiEmpr(String codiEmpr) {
        this.codiEmpr = codiEmpr;
    }

    public String getNumeEqui() {
        return numeEqui;
    }

    public void setNumeEqui(String numeEqui) {
        this.numeEqui = numeEqui;
    }

    public String getCodiClme() {
        return codiClme;
    }

    public void setCodiClme(String codiClme) {
        this.codiClme = codiClme;
    }

    public String getCodiDiv3() {
        return codiDiv3;
    }

    public void setCodiDiv3(String codiDiv3) {
        this.codiDiv3 = codiDiv3;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getChassi() {
        return chassi;
    }

    public void setChassi(String chassi) {
        this.chassi = chassi;
    }

    public String getIdEqui() {
        return idEqui;
    }

    public void setIdEqui(String idEqui) {
        this.idEqui = idEqui;
    }

    public String getIdMode() {
        return idMode;
    }

    public void setIdMode(String idMode) {
        this.idMode = idMode;
    }

    public String getIdClop() {
        return idClop;
    }

    public void setIdClop(String idClop) {
        this.idClop = idClop;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCodiMode() {
        return codiMode;
    }

    public void setCodiMode(String codiMode) {
        this.codiMode = codiMode;
    }

    public String getCodiClop() {
        return codiClop;
    }

    public void setCodiClop(String codiClop) {
        this.codiClop = codiClop;
    }

    /**
     * Comparing getClass rather than using instanceof means a subclass instance is never equal to
     * a plain Frota. Objects.equals treats two null idEqui values as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj != null && getClass() == obj.getClass() ) {
            Frota frota = (Frota) obj;
            return Objects.equals(this.idEqui, frota.idEqui);
        }
        return false;
    }

    /**
     * Hashes only idEqui, so equal objects always get equal hashes, and Objects.hashCode gives 0
     * for null. Calling setIdEqui on an object already stored in a hash-based collection leaves it
     * filed under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(this.idEqui);
    }

}
