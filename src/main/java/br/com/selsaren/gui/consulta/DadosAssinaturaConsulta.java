package br.com.selsaren.gui.consulta;

/**
 * Signature data of a consulta record. No module of this app has one (every getter returns
 * null); the type is kept for the DBConsulta contract.
 */
public class DadosAssinaturaConsulta {
}
