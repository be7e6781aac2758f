package br.com.selsaren.IP.cadastro;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.Global;
import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabPonto;
import br.com.selsaren.IP.table.TabUsuarioSetor;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDML;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

/**
 * Consistencias das fichas do IP. A tela de cadastro carrega esta classe pelo nome
 * (ConfiguracaoTelaCadastroIP.getClassNameForConsistencia) e chama consiste e
 * getParametrosPesquisa para cada campo.
 */
public class ConsistenciaIP {

	private final Context contexto;

	public ConsistenciaIP(Context contexto) {
		this.contexto = contexto;
	}

	/**
	 * O setor do ponto deve ser um dos setores do usuario (USUARIO_SETOR). Vale so com
	 * CONSISTE_SETOR_PONTO ligado (FILTRA_SETOR_PONTO so filtra a pesquisa de pontos); o usuario
	 * interno ve todos.
	 *
	 * @param usuaCodi codigo do usuario; null = o usuario do login
	 * @param ponto    [0] = codigo do ponto
	 */
	public void consisteSetorUsuarioXPonto(String usuaCodi, String[] ponto) throws Exception {
		String usuario = usuaCodi != null ? usuaCodi : Login.LOGIN_USUARIO_CODI;
		if (!ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_CONSISTE_SETOR_PONTO)
				|| usuario == null || usuario.trim().isEmpty()
				|| usuario.equalsIgnoreCase(contexto.getString(R.string.LOGIN_SELSAREN_USER_CODI))
				|| ponto == null || ponto.length == 0 || ponto[0] == null)
			return;

		String setor = new TabPonto().getSetor(ponto[0]);
		DBSqlDML sql = new DBSqlDML(DBConnection.getInstance(new DBSqlDDL_IP()));
		Cursor cursor = null;
		try {
			cursor = sql.query(TabUsuarioSetor.TBL_USUARIO_SETOR, new String[]{TabUsuarioSetor.FLD_CODIUSUA},
					TabUsuarioSetor.FLD_CODIUSUA + " = ? AND " + TabUsuarioSetor.FLD_CODISETO + " = ?",
					new String[]{usuario, setor}, null, null, null);
			if (cursor == null || !cursor.moveToFirst())
				throw new Exception(contexto.getString(R.string.cad_setor_usuario_ponto)
						.replace("@PONTO@", ponto[0]).replace("@SETOR@", setor));
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
	}

	/**
	 * Consiste o codigo digitado no campo na tabela do campo (Global.getTabelaConsistencia).
	 * Campo vazio, oculto, sem consistencia ou sem tabela passa. Um codigo que nao existe lanca
	 * Exception com a mensagem.
	 */
	public void consiste(BaseTelaCadastro tela, Field field) throws Exception {
		String valor = field.getValorCampo();
		if (!field.getConsiste() || field.getTipoDado() == BaseTelaCadastro.TIPO_OCULTO
				|| valor == null || valor.trim().isEmpty())
			return;

		Tabela tabela = Global.getTabelaConsistencia(field.getIdObjeto());
		if (tabela == null)
			return;

		FieldsFicha fieldsFicha = tela.getFieldsFicha();
		int id = field.getIdObjeto();
		String[] valores;
		if (id == Global.AC_FROTA || id == Global.ACIT_FROTA)
			// especie, empresa, numero
			valores = new String[]{getValor(fieldsFicha, getIdEspecie(id)), getValor(fieldsFicha, getIdEmpresa(id)), valor};
		else if (isImplemento(id) || id == Global.MD_CCUSTO || id == Global.EX_CCUSTO)
			// empresa (null = qualquer), codigo
			valores = new String[]{getValor(fieldsFicha, getIdEmpresa(id)), valor};
		else
			valores = new String[]{valor};

		tabela.consistencia(contexto, valores);
	}

	/**
	 * Parametros da pesquisa e da descricao do campo: os valores dos campos de que ele depende
	 * (especie, empresa, implemento, ponto). O valor do proprio campo entra como CAMPO.
	 */
	public ParametrosPesquisa getParametrosPesquisa(BaseTelaCadastro tela, Field field) {
		FieldsFicha fieldsFicha = tela.getFieldsFicha();
		int id = field.getIdObjeto();
		ParametrosPesquisa parametros = new ParametrosPesquisa();

		addParametro(parametros, R.integer.ESPECIE, getValor(fieldsFicha, getIdEspecie(id)));
		addParametro(parametros, R.integer.EMPRESA, getValor(fieldsFicha, getIdEmpresa(id)));
		if (id == Global.LB_COMPARTIMENTO || id == Global.TF_FILTRO)
			addParametro(parametros, R.integer.IMPLEMENTO, getValor(fieldsFicha, Global.MD_IMPLEMENTO));
		if (id == Global.LB_LUBRIFICANTE)
			addParametro(parametros, R.integer.PONTO, getValor(fieldsFicha, Global.MD_PONTO));
		else if (id == Global.EX_LUBRIFICANTE)
			addParametro(parametros, R.integer.PONTO, getValor(fieldsFicha, Global.EX_PONTO));
		addParametro(parametros, R.integer.CAMPO, field.getValorCampo());
		return parametros;
	}

	private void addParametro(ParametrosPesquisa parametros, int chave, String valor) {
		if (valor != null && !valor.trim().isEmpty())
			parametros.addParametro(chave, valor);
	}

	private boolean isImplemento(int id) {
		return id == Global.MD_IMPLEMENTO || id == Global.EX_IMPLEMENTO || id == Global.LH_IMPLEMENTO || id == Global.LV_IMPLEMENTO;
	}

	/**
	 * Campo da empresa de que o campo depende; 0 = nenhum.
	 */
	private int getIdEmpresa(int id) {
		switch (id) {
			case Global.MD_IMPLEMENTO:
			case Global.LB_COMPARTIMENTO:
			case Global.TF_FILTRO:
				return Global.MD_EMPRESA;
			case Global.EX_IMPLEMENTO:
				return Global.EX_EMPRESA;
			case Global.LH_IMPLEMENTO:
				return Global.LH_EMPRESA;
			case Global.LV_IMPLEMENTO:
				return Global.LV_EMPRESA;
			case Global.MD_CCUSTO:
				return Global.MD_EMPRESA_CCUSTO;
			case Global.EX_CCUSTO:
				return Global.EX_EMPRESA_CCUSTO;
			case Global.AC_FROTA:
				return Global.AC_FROTA_EMPR;
			case Global.ACIT_FROTA:
				return Global.ACIT_FROTA_EMPR;
			default:
				return 0;
		}
	}

	private int getIdEspecie(int id) {
		if (id == Global.AC_FROTA)
			return Global.AC_FROTA_ESPE;
		if (id == Global.ACIT_FROTA)
			return Global.ACIT_FROTA_ESPE;
		return 0;
	}

	/**
	 * Valor do campo da ficha, ou null quando o campo nao existe ou esta vazio.
	 */
	private String getValor(FieldsFicha fieldsFicha, int idObjeto) {
		if (idObjeto == 0)
			return null;
		Field field = fieldsFicha.getField(idObjeto);
		if (field == null || field.getValorCampo() == null || field.getValorCampo().trim().isEmpty())
			return null;
		return field.getValorCampo();
	}
}
