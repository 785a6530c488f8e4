package chess.vendo.view.general.activities;

/**
 * Declares no fields or methods; nothing can be called on it.
 */
public class LoginActivity {}
