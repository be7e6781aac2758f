package br.com.selsaren.online;

/**
 * One ficha kind to transmit: its label, the status it was read for and its records (never
 * empty). Built by ConfiguracaoOnlineUtil.recuperaFichaTransmissao*.
 */
public class FichaTransmissao {

	private final String descricao;
	private final int status;
	private final EstruturaFichaTransmissao estrutura;

	public FichaTransmissao(String descricao, int status, EstruturaFichaTransmissao estrutura) {
		this.descricao = descricao;
		this.status = status;
		this.estrutura = estrutura;
	}

	public String getDescricao() {
		return descricao;
	}

	public int getStatus() {
		return status;
	}

	public EstruturaFichaTransmissao getEstrutura() {
		return estrutura;
	}

	public int getQuantidade() {
		return estrutura.getListaDados().size();
	}
}
