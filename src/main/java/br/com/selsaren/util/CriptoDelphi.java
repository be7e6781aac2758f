package br.com.selsaren.util;

/**
 * Decodificacao de textos cifrados. Nao disponivel nesta versao: nada e decodificado.
 */
public class CriptoDelphi {

	private CriptoDelphi() {
	}

	/**
	 * Sempre lanca Exception: a decodificacao nao esta disponivel nesta versao.
	 */
	public static String descriptografar(String texto) throws Exception {
		throw new Exception("Decodificação não disponível nesta versão");
	}
}
