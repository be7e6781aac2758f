/*
 * Holds five strings, empresa, implemento, filtro, indimanu and codicama, each null until its
 * setter is called. Unlike PadCompa there is no constructor that takes values, so objects are
 * built empty and filled field by field.
 */
package br.com.selsaren.IP.model;

public class PadFiltro {

    private String empresa;
    private String implemento;
    private String filtro;
    private String indimanu;
    private String codicama;

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getImplemento() {
        return implemento;
    }

    public void setImplemento(String implemento) {
        this.implemento = implemento;
    }

    public String getFiltro() {
        return filtro;
    }

    public void setFiltro(String filtro) {
        this.filtro = filtro;
    }

    public String getIndimanu() {
        return indimanu;
    }

    public void setIndimanu(String indimanu) {
        this.indimanu = indimanu;
    }

    public String getCodicama() {
        return codicama;
    }

    public void setCodicama(String codicama) {
        this.codicama = codicama;
    }
}
