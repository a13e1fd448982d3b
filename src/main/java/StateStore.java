/** GameState3.stateStore: made with the model; nothing in the recovered code reads it. */
public final class StateStore {
}
