/*
 * Bundles nine lists of report and chart rows plus an error string into one serializable object,
 * so a supervisor synchronization result can be passed or stored as a single value. The
 * constructor fills every field at once. Each getter then returns the very list reference it
 * holds, and each setter replaces it, so a caller that edits a returned list also changes this
 * object. Java serialization of an instance succeeds only if the element types inside the lists
 * are themselves serializable.
 */
package chess.supervisor;

import chess.vendo.dao.AlertasVisita;
import chess.vendo.dao.GrafRelevamientos;
import chess.vendo.dao.GrafRelevamientosVendedor;
import chess.vendo.dao.GrafTiendasPerfectas;
import chess.vendo.dao.GrafTiendasPerfectasVendedor;
import chess.vendo.dao.IndicadoresVisita;
import chess.vendo.dao.ListaRelevamientos;
import chess.vendo.dao.VentaInteligente;
import chess.vendo.dao.VentaInteligenteXVendedor;

import java.io.Serializable;
import java.util.ArrayList;

public class SincroTotalRelevamientosSupervisor implements Serializable
{
	/**
	 * Fields have package access, so classes in chess.supervisor can read or replace them without
	 * the accessors. None is final, and any may be null because nothing checks the arguments.
	 */
	ArrayList<ListaRelevamientos> ttListaRelevamientos;
	ArrayList<GrafRelevamientos> ttGrafRelevamientos;
	ArrayList<GrafTiendasPerfectas> ttGrafTiendasPerfectas;
	ArrayList<GrafRelevamientosVendedor> ttGrafRelevamientosVendedor;
	ArrayList<GrafTiendasPerfectasVendedor> ttGrafTiendasPerfectasVendedor;
	ArrayList<IndicadoresVisita> ttIndicadoresVisita;
	ArrayList<AlertasVisita> ttAlertasVisita;
	ArrayList<VentaInteligente> ttVentaInteligente;
	ArrayList<VentaInteligenteXVendedor> ttVentaInteligenteXVendedor;

	/**
	 * Carried next to the lists rather than thrown, so a result can report a failure and still
	 * hold whatever lists were filled; nothing here ties an empty or null value to success.
	 */
	String ttError;

	/**
	 * Takes the nine lists in field-declaration order and the error text last. Because each list
	 * has a distinct element type, passing two lists in the wrong slots is rejected at compile
	 * time. The lists are stored as given, not copied.
	 */
	public SincroTotalRelevamientosSupervisor(ArrayList<ListaRelevamientos> ttListaRelevamientos, ArrayList<GrafRelevamientos> ttGrafRelevamientos,
											  ArrayList<GrafTiendasPerfectas> ttGrafTiendasPerfectas, ArrayList<GrafRelevamientosVendedor> ttGrafRelevamientosVendedor, ArrayList<GrafTiendasPerfectasVendedor> ttGrafTiendasPerfectasVendedor,
											  ArrayList<IndicadoresVisita> ttIndicadoresVisita, ArrayList<AlertasVisita> ttAlertasVisita, ArrayList<VentaInteligente> ttVentaInteligente, ArrayList<VentaInteligenteXVendedor> ttVentaInteligenteXVendedor,
											  String ttError)
	{
		this.ttListaRelevamientos = ttListaRelevamientos;
		this.ttGrafRelevamientos = ttGrafRelevamientos;
		this.ttGrafTiendasPerfectas = ttGrafTiendasPerfectas;
		this.ttGrafRelevamientosVendedor = ttGrafRelevamientosVendedor;
		this.ttGrafTiendasPerfectasVendedor = ttGrafTiendasPerfectasVendedor;
		this.ttIndicadoresVisita = ttIndicadoresVisita;
		this.ttAlertasVisita = ttAlertasVisita;
		this.ttVentaInteligente = ttVentaInteligente;
		this.ttVentaInteligenteXVendedor = ttVentaInteligenteXVendedor;

		this.ttError = ttError;
	}

	/**
	 * Returns the stored reference itself, or null if null was passed in; every list getter below
	 * behaves the same way.
	 */
	public ArrayList<VentaInteligente> getTtVentaInteligente() {
		return ttVentaInteligente;
	}

	public void setTtVentaInteligente(ArrayList<VentaInteligente> ttVentaInteligente) {
		this.ttVentaInteligente = ttVentaInteligente;
	}

	public ArrayList<VentaInteligenteXVendedor> getTtVentaInteligenteXVendedor() {
		return ttVentaInteligenteXVendedor;
	}

	public void setTtVentaInteligenteXVendedor(ArrayList<VentaInteligenteXVendedor> ttVentaInteligenteXVendedor) {
		this.ttVentaInteligenteXVendedor = ttVentaInteligenteXVendedor;
	}

	public ArrayList<ListaRelevamientos> getTtListaRelevamientos() {
		return ttListaRelevamientos;
	}

	public void setTtListaRelevamientos(ArrayList<ListaRelevamientos> ttListaRelevamientos) {
		this.ttListaRelevamientos = ttListaRelevamientos;
	}

	public ArrayList<GrafRelevamientos> getTtGrafRelevamientos() {
		return ttGrafRelevamientos;
	}

	public void setTtGrafRelevamientos(ArrayList<GrafRelevamientos> ttGrafRelevamientos) {
		this.ttGrafRelevamientos = ttGrafRelevamientos;
	}

	public ArrayList<GrafRelevamientosVendedor> getTtGrafRelevamientosVendedor() {
		return ttGrafRelevamientosVendedor;
	}

	public void setTtGrafRelevamientosVendedor(ArrayList<GrafRelevamientosVendedor> ttGrafRelevamientosVendedor) {
		this.ttGrafRelevamientosVendedor = ttGrafRelevamientosVendedor;
	}

	public ArrayList<GrafTiendasPerfectasVendedor> getTtGrafTiendasPerfectasVendedor() {
		return ttGrafTiendasPerfectasVendedor;
	}

	public void setTtGrafTiendasPerfectasVendedor(ArrayList<GrafTiendasPerfectasVendedor> ttGrafTiendasPerfectasVendedor) {
		this.ttGrafTiendasPerfectasVendedor = ttGrafTiendasPerfectasVendedor;
	}

	public ArrayList<GrafTiendasPerfectas> getTtGrafTiendasPerfectas() {
		return ttGrafTiendasPerfectas;
	}

	public void setTtGrafTiendasPerfectas(ArrayList<GrafTiendasPerfectas> ttGrafTiendasPerfectas) {
		this.ttGrafTiendasPerfectas = ttGrafTiendasPerfectas;
	}

	public String getTtError() {
		return ttError;
	}

	public void setTtError(String ttError) {
		this.ttError = ttError;
	}

	public ArrayList<IndicadoresVisita> getTtIndicadoresVisita() {
		return ttIndicadoresVisita;
	}

	public void setTtIndicadoresVisita(ArrayList<IndicadoresVisita> ttIndicadoresVisita) {
		this.ttIndicadoresVisita = ttIndicadoresVisita;
	}

	public ArrayList<AlertasVisita> getTtAlertasVisita() {
		return ttAlertasVisita;
	}

	public void setTtAlertasVisita(ArrayList<AlertasVisita> ttAlertasVisita) {
		this.ttAlertasVisita = ttAlertasVisita;
	}
}
