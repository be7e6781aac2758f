/*
 * Holds four strings for one entry, codigo, codidiv3, descricao and tipopoab, each null until its
 * setter runs.
 */
package br.com.selsaren.IP.model;

public class Ponto {

    private String codigo;
    /**
     * Shares its name with UsuarioSetor.codidiv3 and Frota.codiDiv3. Nothing in these classes
     * links them, so any matching is done by callers.
     */
    private String codidiv3;
    private String descricao;
    private String tipopoab;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCodidiv3() {
        return codidiv3;
    }

    public void setCodidiv3(String codidiv3) {
        this.codidiv3 = codidiv3;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getTipopoab() {
        return tipopoab;
    }

    public void setTipopoab(String tipopoab) {
        this.tipopoab = tipopoab;
    }

}
