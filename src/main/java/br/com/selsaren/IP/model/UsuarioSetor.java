/*
 * Pairs a codifunc with a codidiv3, both strings that start null and are stored and returned
 * unchanged.
 */
package br.com.selsaren.IP.model;

public class UsuarioSetor {

    private String codifunc;
    private String codidiv3;

    public String getCodifunc() {
        return codifunc;
    }

    public void setCodifunc(String codifunc) {
        this.codifunc = codifunc;
    }

    public String getCodidiv3() {
        return codidiv3;
    }

    public void setCodidiv3(String codidiv3) {
        this.codidiv3 = codidiv3;
    }
}
