/*
 * Holds a company id paired with a list of per-client string maps, both set once in the
 * constructor.
 */
package chess.vendo.clases;

import java.util.List;
import java.util.Map;

public class DatosLlamado {

    int IdEmpresa;
    List<Map<String, String>> ttCliente ;

    public DatosLlamado(int idEmpresa, List<Map<String, String>> idClientes)
    {
        IdEmpresa = idEmpresa;
        ttCliente = idClientes;
    }

}
