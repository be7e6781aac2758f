/*
 * Extends the base Configuracao with 26 nullable String settings and adds them to the settings
 * count the base class reports through getQtdConfig.
 */
package br.com.selsaren.IP.model

import br.com.selsaren.model.Configuracao

class ConfiguracaoIP : Configuracao() {
	@JvmField var utiliza_ficha_lavagem: String? = null
	@JvmField var utiliza_ficha_hubodometro: String? = null
	@JvmField var utiliza_ficha_acoplamento: String? = null
	@JvmField var utiliza_ficha_manutencao: String? = null
	@JvmField var filtrar_equip_setor: String? = null
	@JvmField var informa_ponto: String? = null
	@JvmField var tipo_ponto_abastecimento: String? = null
	@JvmField var informa_turno: String? = null
	@JvmField var consiste_qtdlubr: String? = null
	@JvmField var habilita_edicao: String? = null
	@JvmField var utiliza_usuexec: String? = null
	@JvmField var libera_lubrificante: String? = null
	@JvmField var empresa_padrao: String? = null
	@JvmField var informa_empresa: String? = null
	@JvmField var utiliza_compartimento: String? = null
	@JvmField var tipo_filtro_lubr: String? = null
	@JvmField var trava_troca: String? = null
	@JvmField var utiliza_filtro: String? = null
	@JvmField var trava_remonta: String? = null
	@JvmField var imprimir_lubrificacao: String? = null
	@JvmField var consistir_setor: String? = null
	@JvmField var filtrar_setor_ponto: String? = null
	@JvmField var consistir_setor_ponto: String? = null
	@JvmField var utilizar_qrcode_equi: String? = null
	@JvmField var utilizar_qrcode_moto: String? = null
	@JvmField var permite_informar_amostragem: String? = null

	// Adds the 26 settings declared in this class to the base count
	override fun getQtdConfig(): Int {
		// The literal must match the number of fields declared above, so adding or removing a
		// setting here means changing 26 as well.
		return super.getQtdConfig() + 26
	}
}
