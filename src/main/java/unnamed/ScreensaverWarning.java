/*
 * Walks the user through a two-step dialog flow: a warning with cancel and load choices, then a
 * result message for the choice made. state2 records the step (0 idle, 1 warning, 2 cancelled, 3
 * loading); handleEvent advances it, and onActiveChanged shows the dialog that belongs to it. A
 * choice on the result dialog ends the flow through interactionComplete2, which resets state2
 * before passing the result on.
 */
package unnamed;

public final class ScreensaverWarning extends BacklightDownloadTask implements
    EventHandler {
  private DialogManager warningDialog = null;
  private DialogManager resultDialog = null;
  private volatile boolean suspended = false;

  private int state2 = 0;

  public ScreensaverWarning() {
    // create warnings dialog
    warningDialog = new DialogManager();
    warningDialog.showMessage("Bildschirmschoner");
    warningDialog
        .displayText(
            "NaviGate versucht den Bildschirmschoner Ihres Telefons zu "
                + "unterdrücken.\n" + "Für Ihr Gerät ist dazu jedoch ein "
                + "Zusatzmodul erforderlich, das nicht erkannt wurde. "
                + "Möglicherweise wurde es noch nicht installiert.\n\n "
                + "Sie können dieses Modul jetzt kostenlos* herunterladen und "
                + "installieren.\n\n *im Netz der Beispielfunk AG",
            2);
    warningDialog.showDialog("Abbruch", "Laden");
    warningDialog.setCallbackTarget(this);
    // create result dialog
    resultDialog = new DialogManager();
    resultDialog.showMessage("Bildschirmschoner");
    resultDialog.showDialog(null, "Ok");
    resultDialog.setCallbackTarget(this);
  }

  // overrides super##############################################

  /**
   * Event handler for the onActiveChanged event. Shows the dialog for the
   * current state.
   */
  public void onActiveChanged(boolean active) {
    // Each call sets suspended from active, even when state2 is 0 and no dialog opens.
    suspended = !active;
    switch (state2) {
    case 1:
      startInteraction2(warningDialog);
      break;
    case 2:
      resultDialog
          .displayText(
              "Der Bildschirmschoner kann nicht unterdrückt werden.\n\n"
                  + "Falls Sie das Modul später installieren möchten, "
                  + "ändern Sie unter Einstellungen > Allgemein die "
                  + "Hintergrundbeleuchtung auf „automatisch“ oder "
                  + "„permanent“.", 2);
      // The dt option tags which message the result dialog holds, and handleEvent reads it back to
      // pick the completion code.
      resultDialog.setOption("dt", "1"); // doesnt download
      startInteraction2(resultDialog);
      break;
    case 3:
      resultDialog
          .displayText(
              "Das Zusatzmodul wird heruntergeladen und installiert.\n\n"
                  + "NaviGate wird dazu jetzt beendet. Starten sie NaviGate "
                  + "nach der Installation bitte neu.", 1);
      resultDialog.setOption("dt", "2"); // downloads
      startInteraction2(resultDialog);
      break;
    default:
      break;
    }
  }

  private void startInteraction2(final InteractionManager interaction) {
    // Resumes the dialog later on the display thread; a failure there is logged and marks this
    // task suspended.
    DisplayManager.invokeLater(new Runnable() {
      public void run() {
        try {
          // start interaction manager
          interaction.resume();
        } catch (AppException2 e) {
          LoggerHolder.logger.log("unable to start interaction manager.");
          e.printStackTrace();
          ScreensaverWarning.this.suspended = true;
          return;
        }
      }
    });
  }

  public void restart() {
    state2 = 1;
    // Passing false also marks the task suspended while the warning is up.
    onActiveChanged(false);
  }

  public void onRelease() {
    try {
      resultDialog.stop();
    } catch (InteractionException e) {
      // ok
    }
    // The finally block resets state2 and reactivates even when stopping the warning dialog throws
    // and returns.
    try {
      warningDialog.stop();
    } catch (InteractionException e) {
      return;
    } finally {
      state2 = 0;
      onActiveChanged(true);
    }
  }

  public void handleEvent(InteractionManager source, int event, Object arg) {
    if (source == warningDialog) {
      // check dialog result
      if (event == 1) { // cancel
        state2 = 2;
      } else if (event == 2) { // load
        state2 = 3;
      }
    } else {
      // After the cancel message, event 2 completes with 2; after the download message, event 2
      // completes with 1.
      if (resultDialog.getProperty("dt") == "1") {
        if (event == 2) {
          interactionComplete2(2, null);
        }
      } else if (resultDialog.getProperty("dt") == "2") {
        // download
        if (event == 2) {
          interactionComplete2(1, null);
        }
      }
    }
  }

  public void interactionComplete2(int event, Object arg) {
    state2 = 0;
    super.interactionComplete2(event, arg);
  }

  public static boolean setSuspended(ScreensaverWarning screensaverWarning,
      boolean b) {
    screensaverWarning.suspended = b;
    return b;
  }
}
