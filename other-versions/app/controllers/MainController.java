/*
 * Holds the main screen view, plus a view state the constructor leaves unset.
 */
package app.controllers;

import model.ViewState;

import view.IMainView;

public final class MainController {
    public final IMainView mainView;
    public ViewState viewState;

    public MainController(IMainView iMainView) {
        this.mainView = iMainView;
    }
}
