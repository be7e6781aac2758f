/*
 * Holds eight string values, empresa, equipamento, compartimento, trocremo, codicolu, codicama,
 * quant and erroVolume, all set together by the constructor. Each field also has a setter, so
 * every value can be replaced later. Nothing is parsed or checked.
 */
package br.com.selsaren.IP.model;

public class PadCompa {

    private String empresa;
    private String equipamento;
    private String compartimento;
    private String trocremo;
    private String codicolu;
    private String codicama;
    /**
     * Kept as text; any arithmetic on it needs the caller to parse it, and a non-numeric value
     * only fails at that point.
     */
    private String quant;
    /**
     * Filled only by the constructor or by setErroVolume; this class stores it and gives it no
     * further meaning.
     */
    private String erroVolume;

    /**
     * All eight arguments are Strings and are assigned by position. Swapping two of them still
     * compiles, so callers must keep this exact order.
     */
    public PadCompa(String empresa, String equipamento, String compartimento, String trocremo, String codicolu, String codicama, String quant, String erroVolume) {
        this.empresa      = empresa;
        this.equipamento  = equipamento;
        this.compartimento= compartimento;
        this.trocremo     = trocremo;
        this.codicolu     = codicolu;
        this.codicama     = codicama;
        this.quant        = quant;
        this.erroVolume   = erroVolume;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getEquipamento() {
        return equipamento;
    }

    public void setEquipamento(String equipamento) {
        this.equipamento = equipamento;
    }

    public String getCompartimento() {
        return compartimento;
    }

    public void setCompartimento(String compartimento) {
        this.compartimento = compartimento;
    }

    public String getTrocremo() {
        return trocremo;
    }

    public void setTrocremo(String trocremo) {
        this.trocremo = trocremo;
    }

    public String getCodicolu() {
        return codicolu;
    }

    public void setCodicolu(String codicolu) {
        this.codicolu = codicolu;
    }

    public String getQuant() {
        return quant;
    }

    public void setQuant(String quant) {
        this.quant = quant;
    }

    public String getCodicama() {
        return codicama;
    }

    public void setCodicama(String codicama) {
        this.codicama = codicama;
    }

    public String getErroVolume() {
        return erroVolume;
    }

    public void setErroVolume(String erroVolume) {
        this.erroVolume = erroVolume;
    }
}
