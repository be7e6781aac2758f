/*
 * Plain holder of four strings, capacomp, codigo, empresa and implemento. Each is read and written
 * through its own getter and setter with no checks, and all start as null.
 */
package br.com.selsaren.IP.model;

public class ImplCompa {

    /**
     * Kept as a string, so any numeric value it carries is neither parsed nor validated here.
     */
    private String capacomp;
    private String codigo;
    private String empresa;
    private String implemento;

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

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCapacomp() {
        return capacomp;
    }

    public void setCapacomp(String capacomp) {
        this.capacomp = capacomp;
    }

}
