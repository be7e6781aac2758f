/*
 * Holds one saved login as six strings that only the full constructor sets. With no setters, an
 * instance cannot change after creation, and the no-argument constructor leaves every field null.
 */
package br.com.selsaren.model;

/**
 * Dados do ultimo login salvo (usuario, codigo do usuario, empresa, ponto, turno e area de
 * atuacao).
 */
public class DadosLogin {

	private String usuario;
	private String codigo;
	private String empresa;
	private String ponto;
	private String turno;
	private String areaAtuacao;

	public DadosLogin() {
	}

	/**
	 * Arguments go to the fields in declaration order, and nothing is checked, so null or empty
	 * values are kept as given.
	 */
	public DadosLogin(String usuario, String codigo, String empresa, String ponto, String turno, String areaAtuacao) {
		this.usuario = usuario;
		this.codigo = codigo;
		this.empresa = empresa;
		this.ponto = ponto;
		this.turno = turno;
		this.areaAtuacao = areaAtuacao;
	}

	public String getUsuario() {
		return usuario;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getEmpresa() {
		return empresa;
	}

	public String getPonto() {
		return ponto;
	}

	public String getTurno() {
		return turno;
	}

	public String getAreaAtuacao() {
		return areaAtuacao;
	}
}
