package br.com.selsaren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.configuracao.ConfigPersonalizada;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.configuracao.Configuracao;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.login.LoginConfiguracao;
import br.com.selsaren.online.ConfiguracaoMenuSincronismo;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.table.Parametros;
import br.com.selsaren.util.AppPreferences;

import java.io.File;

/**
 * Activity de entrada. A subclasse do modulo preenche os objetos estaticos antes de chamar
 * super.onCreate; aqui o banco e aberto, os registros antigos sao eliminados e o login e aberto.
 */
public abstract class ActivityPrincipal extends Activity {

	private static final long MILIS_DIA = 24L * 60L * 60L * 1000L;

	public static Context contexto;
	public static DBSqlDDL dbSqlDDL;
	public static ConfigPersonalizada configPersonalizada;
	public static PersonalizacaoTelaCampos personalizacaoTelaCampos;
	public static ConfiguracaoMenuSincronismo configuracaoMenuSincronismo;
	public static LoginConfiguracao loginConfiguracao;
	public static ConfiguracaoOnline configOnline;
	public static Parametros parametros;

	public ActivityPrincipal() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Abre (cria/atualiza) o banco
		DBConnection.getInstance(dbSqlDDL);

		int qtdeDias = parametros.getIntegerConfig("NUMERO_DIAS");

		if (qtdeDias > 0) {
			try {
				eliminarRegistrosAntigos(qtdeDias);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}

		// Aparelho sem coletor, ou banco atualizado (sincronismo completo pendente): a configuracao
		// (registro e sincronismo) vem antes do login
		if (new DBConfiguracao(dbSqlDDL).getNumeroColetor().isEmpty() || new AppPreferences(this).isForcarExecucaoSincronismo())
			startActivity(Configuracao.getIntentInicio(this, configPersonalizada, personalizacaoTelaCampos));
		else
			startActivity(new Intent(this, Login.class));
		finish();
	}

	/**
	 * Elimina os registros (e arquivos) com mais de qtdeDias dias. Lanca Exception com as falhas.
	 */
	public abstract void eliminarRegistrosAntigos(int qtdeDias) throws Exception;

	/**
	 * Executa a eliminacao de cada tabela; devolve as mensagens de erro (vazio = sem erro).
	 */
	protected StringBuffer eliminarRegistros(int qtdeDias, DBTab[] tabelas) {
		StringBuffer sbErro = new StringBuffer();

		for (DBTab tabela : tabelas) {
			try {
				tabela.eliminarRegistrosAntigos(qtdeDias);
			} catch (Exception e) {
				if (sbErro.length() > 0)
					sbErro.append("\n");
				sbErro.append(e.getMessage());
			}
		}

		return sbErro;
	}

	/**
	 * Exclui os arquivos de Bluetooth (ctx.getFilesDir()) com mais de qtdeDias dias. codigosFicha e
	 * idsLabel sao paralelos: o label identifica o arquivo na mensagem de erro.
	 */
	protected StringBuffer eliminarRegistrosBT(Context ctx, ConfiguracaoOnline configOnline, int qtdeDias, int[] codigosFicha, int[] idsLabel) {
		StringBuffer sbErro = new StringBuffer();
		long limite = System.currentTimeMillis() - (qtdeDias * MILIS_DIA);

		for (int i = 0; i < codigosFicha.length; i++) {
			try {
				String nomeArquivo = configOnline.getArquivoEnvio(codigosFicha[i]);

				if (nomeArquivo == null)
					continue;

				File arquivo = new File(ctx.getFilesDir(), nomeArquivo);

				if (arquivo.exists() && arquivo.lastModified() < limite && !arquivo.delete())
					throw new Exception(ctx.getString(br.com.selsaren.IP.R.string.mnu_arquivo_nao_excluido, nomeArquivo));
			} catch (Exception e) {
				if (sbErro.length() > 0)
					sbErro.append("\n");
				sbErro.append(ctx.getString(idsLabel[i])).append(" ").append(e.getMessage());
			}
		}

		return sbErro;
	}
}
