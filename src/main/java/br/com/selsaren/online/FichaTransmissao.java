package br.com.selsaren.online;

/**
 * One ficha kind to transmit: its label, its records (never empty) and whether they come from received BT files. Built by ConfiguracaoOnlineUtil.recuperaFichaTransmissao*.
 */
public class FichaTransmissao {

	private final String descricao;
	private final EstruturaFichaTransmissao estrutura;
	private final boolean bt;

	public FichaTransmissao(String descricao, EstruturaFichaTransmissao estrutura, boolean bt) {
		this.descricao = descricao;
		this.estrutura = estrutura;
		this.bt = bt;
	}

	public String getDescricao() {
		return descricao;
	}

	public EstruturaFichaTransmissao getEstrutura() {
		return estrutura;
	}

	/** True for the records of received BT files (validated through configuraDadosValidacaoBT). */
	public boolean isBT() {
		return bt;
	}

	public int getQuantidade() {
		return estrutura.getListaDados().size();
	}
}
