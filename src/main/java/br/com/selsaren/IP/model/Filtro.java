/*
 * Plain bean that holds a code, a description and a permitted-maintenance value for a filter, all
 * as strings. It has no constructor of its own, so each field stays null until its setter is
 * called.
 */
package br.com.selsaren.IP.model;

public class Filtro {
    private String codigo;
    private String descricao;
    private String manut_permitida;

    public String getCodigo() { return codigo; }


    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getManut_permitida() { return manut_permitida; }
    public void setManut_permitida(String manut_permitida) { this.manut_permitida = manut_permitida; }
    public String getDescricao() {
        return descricao;
    }
    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
