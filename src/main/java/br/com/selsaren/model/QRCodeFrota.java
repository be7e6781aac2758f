package br.com.selsaren.model;

/**
 * Conteudo JSON do QR code de um equipamento: {"empr": empresa, "equi": equipamento}.
 */
public class QRCodeFrota {

	private String empr;
	private String equi;

	public QRCodeFrota() {
	}

	public String getEmpr() {
		return empr;
	}

	public void setEmpr(String empr) {
		this.empr = empr;
	}

	public String getEqui() {
		return equi;
	}
}
