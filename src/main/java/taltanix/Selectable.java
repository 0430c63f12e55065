/*
 * Lets a caller select or deselect an item and read its state byte.
 */
package taltanix;

public interface Selectable
{
	// Methods
	public void	deselect();

	public byte	getState();

	public void	setSelected(boolean selected);
}
