/*
 * Plain holder pairing an empresa and an implemento with a filtro value. The three strings start
 * null and are set and read through getters and setters with no validation.
 */
package br.com.selsaren.IP.model;

public class ImplFiltro {

    private String empresa;
    private String implemento;
    private String filtro;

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

}
