/*
 * Cell whose selection flag can be read and set, plus editability.
 */
package ghz.jatek.keresztrejtveny_lib;

public interface SelectableCell extends Cell {
	public boolean isSelected();
	
	public void setSelected(boolean selected);	

	public boolean isEditable();
}
