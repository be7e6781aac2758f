/*
 * Keeps the local user list and checks logins against it. atualizaTabela replaces all rows from a
 * JSON array parsed into the private Usuario holder. consistencia(context, login, senha) looks the
 * login up and compares the stored password. On success it stores the user's code and name in
 * instance fields, which the two getters return afterwards. getCodigoUsuario and the picker
 * methods read the same table by LOGIN.
 */
package br.com.selsaren.IP.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Users allowed to log in: code, login, password and name. Refilled from a JSON array of
 * {codigo, login, senha, nome}.
 */
public class TabUsuario extends Tabela {
    public static String TBL_USUARIO = "USUARIO";
    private static String FLD_CODIUSUA = "CODIUSUA";
    private static String FLD_LOGIN = "LOGIN";
    private static String FLD_SENHA = "SENHA";
    private static String FLD_NOME = "NOME";

    /**
     * LOGIN is not declared unique, so with repeated logins the queries below use the first row
     * returned.
     */
    public static String SCRIPT_USUARIO = "CREATE TABLE IF NOT EXISTS " + TBL_USUARIO + " ( " +
            FLD_CODIUSUA + " INTEGER(10), " +
            FLD_LOGIN + " VARCHAR2(30), " +
            FLD_SENHA + " VARCHAR2(50), " +
            FLD_NOME + " VARCHAR2(40) ); ";

    /**
     * Index on LOGIN, the column that every query in this class filters by.
     */
    public static String SCRIPT_USUARIO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_USUARIO +
            " ON " + TBL_USUARIO + " (" + FLD_LOGIN + " ASC) ";

    /**
     * JSON element of the user sync.
     */
    private static class Usuario {
        /**
         * Gson fills these fields by name, so the JSON keys must be exactly codigo, login, senha
         * and nome. Keys missing from the JSON leave their fields null.
         */
        String codigo;
        String login;
        String senha;
        String nome;
    }

    /**
     * The user matched by the last successful consistencia(ctx, login, senha).
     */
    private String usuarioCodigo;
    /**
     * Like usuarioCodigo, this field is set only by a successful check, so a later failed check
     * leaves the previous user's values in place.
     */
    private String usuarioDescricao;

    public TabUsuario() {
        super(new DBSqlDDL_IP(), TBL_USUARIO, new String[] {FLD_CODIUSUA, FLD_LOGIN, FLD_SENHA, FLD_NOME});
    }

    @Override
    public void atualizaTabela(Context context, String informacoes) throws Exception {
        try {
            conexao.startTransaction();
            // The table is emptied before the payload is checked, so a null, empty or '#'-prefixed
            // payload leaves no users once committed.
            sql.delete(TBL_USUARIO, null, null);
            if (informacoes != null && !informacoes.isEmpty() && informacoes.charAt(0) != '#') {
                List<Usuario> lista = new Gson().fromJson(informacoes, new TypeToken<ArrayList<Usuario>>() {
                }.getType());
                if (lista != null) {
                    for (Usuario u : lista) {
                        if (u == null) continue;
                        // The values follow the constructor's column order: code, login, password,
                        // name. A failed insert throws before commitTransaction.
                        if (sql.insert(TBL_USUARIO, getContent(new String[] {u.codigo, u.login, u.senha, u.nome})) == -1)
                            throw new Exception(context.getString(R.string.G_E015) + " [" + TBL_USUARIO + "]");
                    }
                }
            }
            conexao.commitTransaction();
        } catch (Exception e) {
            // Every failure, including malformed JSON, becomes one G_E027 message with the table
            // name and the cause's message.
            throw new Exception(context.getString(R.string.G_E027) + "( " + TBL_USUARIO + " )" + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
        } finally {
            conexao.endTransaction();
        }
    }

    /**
     * Checks login and password. An empty login gives G_E004/G_C016; an unknown login or a wrong
     * password give the same "not found" message. On success the user's code and name are kept
     * for getUsuarioCodigo/getUsuarioDescricao.
     */
    public boolean consistencia(Context context, String login, String senha) throws Exception {
        // A login made only of spaces counts as empty.
        if (login == null || login.trim().isEmpty())
            throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));

        // The message is built before the query so that an unknown login and a wrong password
        // throw identical text, showing the login as typed, untrimmed.
        String naoEncontrado = context.getString(R.string.IP_USUARIO) + " [" + login + "] " + context.getString(R.string.G_C019);
        Cursor cursor = null;
        try {
            // The login is trimmed for the query, so " abc " matches a stored "abc". The stored
            // login is compared as it is.
            cursor = sql.query(TBL_USUARIO, new String[] {FLD_CODIUSUA, FLD_SENHA, FLD_NOME}, FLD_LOGIN + " = ?",
                    new String[] {login.trim()}, null, null, null);
            if (cursor == null || !cursor.moveToFirst())
                throw new Exception(naoEncontrado);

            String senhaGravada = cursor.getString(1);
            // A null on either side is treated as an empty string, so a null stored password
            // matches a null or empty input. Otherwise the comparison is exact and case-sensitive.
            if (!(senhaGravada != null ? senhaGravada : "").equals(senha != null ? senha : ""))
                throw new Exception(naoEncontrado);

            // Reached only after both checks pass, and the fields are never cleared on failure.
            usuarioCodigo = cursor.getString(0);
            usuarioDescricao = cursor.getString(2);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        // Failures are reported only by exception, so this method never returns false.
        return true;
    }

    public String getUsuarioCodigo() {
        return usuarioCodigo;
    }

    public String getUsuarioDescricao() {
        return usuarioDescricao;
    }

    /**
     * Code of the user with this login; null when the login is null or unknown.
     */
    public String getCodigoUsuario(String login) {
        // Trims the login the same way consistencia does, so both methods resolve a login to the
        // same row.
        if (login == null) return null;
        Cursor cursor = null;
        try {
            cursor = sql.query(TBL_USUARIO, new String[] {FLD_CODIUSUA}, FLD_LOGIN + " = ?",
                    new String[] {login.trim()}, null, null, null);
            // Null covers both an unknown login and a null cursor.
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(0);
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
    }

    @Override
    public boolean consistencia(Context context, String[] values) throws Exception {
        // LOGIN is the single key column checked, with IP_USUARIO as the label resource.
        return super.consistencia(context, new String[] {FLD_LOGIN}, values, R.string.IP_USUARIO);
    }

    /**
     * Login picker: CODIGO is the login, DESCRICAO the name.
     */
    @Override
    public List<HashMap<String, String>> pesquisa(int campo, int tipo, int ordem, ParametrosPesquisa param) throws Exception {
        return super.pesquisaCodigoDescricao(FLD_LOGIN, FLD_NOME, campo, tipo, ordem, param);
    }

    @Override
    public String getDescricao(ParametrosPesquisa param) {
        String login = param.getInfo(R.integer.CAMPO);
        // The login from R.integer.CAMPO is passed as given, without the trimming the other
        // lookups apply.
        if (login != null) return super.getDescricao(TBL_USUARIO, new String[] {FLD_LOGIN}, FLD_NOME, new String[] {login});
        return "";
    }
}
