/*
 * Builds a one-field navigation form for entering a recipient number, placed in a list menu inside
 * a paged overlay, and exposes that field's text.
 */
package unnamed;

public final class RecipientForm extends NavigationForm {
    private TextInputField recipientField = null;
    private ItemListPanel recipientView = null;

    public RecipientForm() {
        recipientField = new TextInputField("Empf\u00e4nger", null);
        recipientField.setTitle("si");
        // Prefilled with a plus sign; setRecipient replaces the whole text and turns null into an
        // empty field.
        recipientField.setText("+");
        recipientField.setMaxLength(40);
        recipientField.setActive2(true);
        recipientView = new ListMenu();
        recipientView.addChild(recipientField);
        this.setMainItem(new PagedOverlayView(recipientView));
    }

    public String getRecipient() {
        return recipientField.getText();
    }

    public void setRecipient(String num) {
        recipientField.setText(num == null ? "" : num);
    }

    public void setSelectedIndex(int index) {
        recipientView.selectItem(index);
    }
}
