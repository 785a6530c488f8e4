package chess.vendo.view.general.util;

import chess.vendo.dao.Cabecera;

public class Util {

  /*
   * Decides whether a document affects stock control, based on its receipt statistics.
   */
  public static boolean esDocumentoControlaStock(Cabecera cab) {
    // Missing header, receipt or statistics still counts as controlling stock.
    if (cab == null || cab.getComprobante() == null || cab.getComprobante().getEstadisticas() == null) {
      return true;
    }
    // Only statistics exactly "-" skip stock control.
    return !cab.getComprobante().getEstadisticas().equals("-");
  }
}
