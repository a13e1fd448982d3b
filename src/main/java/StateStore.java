/** GameModel.stateStore: made with the model (nothing reads it). */
public final class StateStore {
}
