// Stand-in for Cocoa-Java's NSPopUpButton on Swing: a combo box of titles.
package com.apple.cocoa.application;

import java.util.Map;
import javax.swing.JComboBox;

public class NSPopUpButton extends NSControl {

    NSPopUpButton(Map<String, String> opts) {
        super(new JComboBox<String>());
        combo().addActionListener(e -> sendAction());
    }

    @SuppressWarnings("unchecked")
    private JComboBox<String> combo() {
        return (JComboBox<String>) component;
    }

    public void removeAllItems() {
        quiet = true;
        combo().removeAllItems();
        quiet = false;
    }

    public void addItem(String title) {
        quiet = true;
        combo().addItem(title);
        quiet = false;
    }

    public void selectItemAtIndex(int index) {
        quiet = true;
        combo().setSelectedIndex(index);
        quiet = false;
    }

    /** No item of that title: nothing is selected. */
    public void selectItemWithTitle(String title) {
        int index = -1;
        for (int i = combo().getItemCount() - 1; i >= 0; i--)
            if (combo().getItemAt(i).equals(title))
                index = i;
        selectItemAtIndex(index);
    }

    public NSMenuItem selectedItem() {
        // Returns a new, empty item on each call, so two calls never give the same object, unlike
        // Cocoa, which returns the selected menu item itself.
        return indexOfSelectedItem() < 0 ? null : new NSMenuItem();
    }

    public int indexOfSelectedItem() {
        return combo().getSelectedIndex();
    }

    public String titleOfSelectedItem() {
        return (String) combo().getSelectedItem();
    }

    public String stringValue() {
        return titleOfSelectedItem();
    }

    public void setStringValue(String value) {
        selectItemWithTitle(value);
    }
}
