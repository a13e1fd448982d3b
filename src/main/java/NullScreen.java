// Keypad code 8463 "TIME" (GameModel slot 26): a plain on-switch, read by index like NullSelector ("ALL", slot 21).
public final class NullScreen extends KeypadCode {
}
