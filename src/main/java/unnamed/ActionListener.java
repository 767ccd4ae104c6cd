package unnamed;

public interface ActionListener {
	void onAction(Command userData, BaseItem e);
}
