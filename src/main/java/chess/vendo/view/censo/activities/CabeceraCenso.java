package chess.vendo.view.censo.activities;

/**
 * Empty class that declares no fields, methods or behaviour to rely on.
 */
public class CabeceraCenso {
}
