package br.com.selsaren.bluetooth.printerZJ5802.command;

/**
 * Comandos ESC/POS montados a partir de parametros.
 */
public class PrinterCommand {

	/** Codificacao do texto enviado a impressora (casa com a tabela WPC1252, ESC t 16). */
	public static String charsetName = "ISO-8859-1";

	/** ESC t 16: tabela de caracteres WPC1252. */
	public static byte[] POS_Set_CodePage_1252 = new byte[]{0x1B, 't', 16};

	/**
	 * ESC d n: imprime o buffer e avanca n linhas (0 a 255).
	 */
	public static byte[] POS_Set_PrtAndFeedPaper(int linhas) {
		if (linhas < 0)
			linhas = 0;
		else if (linhas > 255)
			linhas = 255;
		return new byte[]{0x1B, 'd', (byte) linhas};
	}
}
