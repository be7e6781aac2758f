package br.com.selsaren.model;

/**
 * Credencial lida de JSON (chave assUser).
 */
public class Credencial {

	private String assUser;

	public Credencial() {
	}

	public String getAssUser() {
		return assUser;
	}
}
