package br.com.selsaren.IP.model;

/**
 * One IMPLEMENTO row as text: company, implement code, model, sector (codidiv3) and description.
 * It is also the JSON element of the implement sync.
 */
public class Implemento {

    private String empresa;
    private String implemento;
    private String codimode;
    private String codidiv3;
    private String descricao;

    public Implemento() {
    }

    public Implemento(String empresa, String implemento, String codimode, String codidiv3, String descricao) {
        this.empresa    = empresa;
        this.implemento = implemento;
        this.codimode   = codimode;
        this.codidiv3   = codidiv3;
        this.descricao  = descricao;
    }

    public String getEmpresa() {
        return empresa;
    }

    public String getImplemento() {
        return implemento;
    }

    public String getCodimode() {
        return codimode;
    }

    public String getCodidiv3() {
        return codidiv3;
    }

    public String getDescricao() {
        return descricao;
    }
}
