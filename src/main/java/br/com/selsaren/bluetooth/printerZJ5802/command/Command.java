package br.com.selsaren.bluetooth.printerZJ5802.command;

/**
 * Sequencias ESC/POS. ESC_Align e GS_ExclamationMark tem o parametro no indice 2, que quem
 * imprime altera antes de enviar.
 */
public class Command {

	private static final byte ESC = 0x1B;
	private static final byte GS = 0x1D;

	/** ESC a n: alinhamento (0 esquerda, 1 centro, 2 direita). */
	public static byte[] ESC_Align = new byte[]{ESC, 'a', 0x00};

	/** GS ! n: tamanho do caractere (0x00 normal, 0x11 largura e altura dobradas). */
	public static byte[] GS_ExclamationMark = new byte[]{GS, '!', 0x00};

	/** ESC E 1: negrito. */
	public static byte[] FontBold = new byte[]{ESC, 'E', 0x01};

	/** ESC E 0: sem negrito. */
	public static byte[] FontNormal = new byte[]{ESC, 'E', 0x00};

	/** GS V m n: corte do papel (m 66 = avanca n pontos e corta). */
	public static byte[] GS_V_m_n = new byte[]{GS, 'V', 0x42, 0x00};
}
