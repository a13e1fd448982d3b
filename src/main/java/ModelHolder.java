public final class ModelHolder {

    public Model model;

    public ModelHolder() {
        this.model = new Model();
    }
}
