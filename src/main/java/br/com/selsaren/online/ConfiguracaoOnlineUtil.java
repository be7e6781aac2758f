package br.com.selsaren.online;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.provider.Settings;

import br.com.selsaren.database.DBTab;
import br.com.selsaren.database.DadosConfiguracao;
import br.com.selsaren.model.GUIDConfig;
import br.com.selsaren.util.AppPreferences;
import br.com.selsaren.util.Global;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;

/**
 * Base of the module's ConfiguracaoOnline: the sync queue and the request builders, and the
 * reading and status update of the fichas to transmit (database tables and received BT files).
 *
 * Send status, as in DBTab: status 0 (send) and 4 (pending) read the records not yet sent;
 * 1 and 2 (validation) read the sent ones. A BT file has no status column: the status of its
 * records is kept beside it in "<arquivo>.status" (files dir), keyed by the record id, which is
 * a name-based UUID of the record's text (stable while the record is unchanged).
 */
public abstract class ConfiguracaoOnlineUtil implements ConfiguracaoOnline {

	private static final String ENVIO_ENVIADO = "1";
	private static final String SUFIXO_STATUS_BT = ".status";
	private static final String CHAVE_ENVIO_BT = "E.";
	private static final String CHAVE_VALIDA_BT = "V.";

	/** Table ids to sync, in order. */
	protected ArrayList<Integer> arrayDadosSincronizar = new ArrayList<Integer>();
	/** Option names (R.array id_opcoes_sincronismo). */
	protected String[] opcoes;
	/** Device registration id sent with the IMEI request. */
	protected GUIDConfig guidConfig;

	private boolean sincronismoCompleto;

	public ConfiguracaoOnlineUtil() {
	}

	///////////////////////
	// Sincronismo
	///////////////////////

	public void setSincronismoCompleto(boolean completo) {
		sincronismoCompleto = completo;
	}

	public boolean isSincronismoCompleto() {
		return sincronismoCompleto;
	}

	/** Table id at position indice of the queue. */
	@Override
	public int getSincronismo(int indice) {
		return arrayDadosSincronizar.get(indice);
	}

	/** Request header: sistema, modulo, usuario, coletor, imei, versao. */
	public Vector<?> configuraSincronismo(int sistema, int modulo, String usuario, String coletor, String imei, String versao) {
		Vector<Object> requisicao = new Vector<Object>();
		requisicao.addElement(sistema);
		requisicao.addElement(modulo);
		requisicao.addElement(usuario);
		requisicao.addElement(coletor);
		requisicao.addElement(imei);
		requisicao.addElement(versao);
		return requisicao;
	}

	/** The header followed by each key, in order. */
	public Vector<?> configuraSincronismo(int sistema, int modulo, String usuario, String coletor, String imei, String versao,
			ArrayList<String> chaves) {
		Vector<Object> requisicao = new Vector<Object>(configuraSincronismo(sistema, modulo, usuario, coletor, imei, versao));
		if (chaves != null)
			requisicao.addAll(chaves);
		return requisicao;
	}

	/**
	 * Request of the device registration: the header with an empty usuario, then the GUID of the
	 * configuration ("" when none). Without an IMEI in the configuration the device's ANDROID_ID
	 * is sent.
	 */
	public Vector<?> configuraSincronismoIMEI(Activity activity, DadosConfiguracao config, int sistema, int modulo) {
		String imei = (config != null) ? config.imei : null;
		if (imei == null || imei.isEmpty())
			imei = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		String coletor = (config != null && config.coletor != null) ? config.coletor : "";

		Vector<Object> requisicao = new Vector<Object>(configuraSincronismo(sistema, modulo, "", coletor, imei, getVersaoModulo()));
		requisicao.addElement((guidConfig != null && guidConfig.getGuid() != null) ? guidConfig.getGuid() : "");
		return requisicao;
	}

	/** After a complete sync: the sync forced by a database upgrade is done. */
	public void atualizaInformacaoSincronismo(Context context) {
		new AppPreferences(context).setForcarExecucaoSincronismo(false);
	}

	///////////////////////
	// Transmissao
	///////////////////////

	/** The table's records in the status; null when there is nothing. */
	public FichaTransmissao recuperaFichaTransmissao(int status, DBTab banco, String descricao) {
		EstruturaFichaTransmissao estrutura = banco.recuperaEstruturaFichaTransmissao(status);
		if (estrutura == null || estrutura.getListaDados().isEmpty())
			return null;
		return new FichaTransmissao(descricao, estrutura, false);
	}

	public FichaTransmissao recuperaFichaTransmissaoBT(Context context, int status, String arquivo, String tipoFicha,
			String descricao) {
		return recuperaFichaTransmissaoBT(context, status, new String[] { arquivo }, new String[] { tipoFicha }, descricao);
	}

	/**
	 * The records of the received BT files in the status, each with the ficha type of its file
	 * (parallel arrays). A null or absent file is skipped. Null when there is nothing.
	 */
	public FichaTransmissao recuperaFichaTransmissaoBT(Context context, int status, String[] arquivos, String[] tipos,
			String descricao) {
		EstruturaFichaTransmissao estrutura = new EstruturaFichaTransmissao();
		for (int i = 0; i < arquivos.length; i++) {
			if (arquivos[i] == null)
				continue;
			ArrayList<String[]> dados = Global.recuperaDadosBT(context, arquivos[i]);
			if (dados == null)
				continue;
			Properties statusBT = leStatusBT(context, arquivos[i]);
			for (String[] linha : dados) {
				Vector<Object> registro = new Vector<Object>(Arrays.asList(linha));
				String id = getIDRegistroBT(registro);
				String envio = statusBT.getProperty(CHAVE_ENVIO_BT + id);
				boolean enviado = ENVIO_ENVIADO.equals(envio);
				if (enviado == (status == 1 || status == 2))
					estrutura.addRegistro(tipos[i], id, registro);
			}
		}
		if (estrutura.getListaDados().isEmpty())
			return null;
		return new FichaTransmissao(descricao, estrutura, true);
	}

	/**
	 * Stores the status of the record conteudo: in the table (dados where "... = ?", conteudo
	 * bound) or, for a BT ficha (banco null), beside the file arquivo. tipoAtualizacao 0 = envio,
	 * 1 = validacao. Nothing happens when neither is given.
	 */
	public void atualizarStatusEnvio(Context context, int tipoAtualizacao, DBTab banco, ContentValues dados, String where,
			String conteudo, String arquivo, int status) {
		if (banco != null && dados != null && where != null) {
			banco.atualizar(dados, where, new String[] { conteudo });
		} else if (arquivo != null) {
			synchronized (ConfiguracaoOnlineUtil.class) {
				Properties statusBT = leStatusBT(context, arquivo);
				statusBT.setProperty((tipoAtualizacao == 1 ? CHAVE_VALIDA_BT : CHAVE_ENVIO_BT) + conteudo, String.valueOf(status));
				gravaStatusBT(context, arquivo, statusBT);
			}
		}
	}

	/** The records as a JSON array (Gson) of positional arrays, e.g. [[1,3,2,"15",...],...]. */
	@Override
	public String configuraStringEnvio(Vector<?> fichasEnviadas) {
		if (fichasEnviadas == null)
			return "[]";
		return new Gson().toJson(fichasEnviadas);
	}

	private static String getIDRegistroBT(Vector<Object> registro) {
		StringBuilder texto = new StringBuilder();
		for (int i = 0; i < registro.size(); i++) {
			if (i > 0)
				texto.append('|');
			texto.append(registro.get(i));
		}
		return UUID.nameUUIDFromBytes(texto.toString().getBytes(StandardCharsets.UTF_8)).toString();
	}

	private static File getArquivoStatusBT(Context context, String arquivo) {
		return new File(context.getFilesDir(), arquivo + SUFIXO_STATUS_BT);
	}

	/** Status of the records of the BT file; empty when none was stored. */
	private static Properties leStatusBT(Context context, String arquivo) {
		Properties statusBT = new Properties();
		File file = getArquivoStatusBT(context, arquivo);
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				statusBT.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("Falha ao ler o status de envio de " + arquivo + ": " + e.getMessage(), e);
			}
		}
		return statusBT;
	}

	private static void gravaStatusBT(Context context, String arquivo, Properties statusBT) {
		try (OutputStream out = new FileOutputStream(getArquivoStatusBT(context, arquivo))) {
			statusBT.store(out, null);
		} catch (IOException e) {
			throw new IllegalStateException("Falha ao gravar o status de envio de " + arquivo + ": " + e.getMessage(), e);
		}
	}

	///////////////////////
	// Parcel
	///////////////////////

	/** Writes the queue, the options, the complete flag and the GUID. */
	public void writeParcel(Parcel parcel, int flags) {
		parcel.writeInt(arrayDadosSincronizar.size());
		for (Integer tabela : arrayDadosSincronizar)
			parcel.writeInt(tabela);
		parcel.writeStringArray(opcoes);
		parcel.writeInt(sincronismoCompleto ? 1 : 0);
		parcel.writeParcelable(guidConfig, flags);
	}

	/** Reads what writeParcel wrote, in the same order. */
	public void readParcel(Parcel parcel) {
		int quantidade = parcel.readInt();
		arrayDadosSincronizar = new ArrayList<Integer>();
		for (int i = 0; i < quantidade; i++)
			arrayDadosSincronizar.add(parcel.readInt());
		opcoes = parcel.createStringArray();
		sincronismoCompleto = parcel.readInt() == 1;
		guidConfig = parcel.readParcelable(GUIDConfig.class.getClassLoader());
	}
}
