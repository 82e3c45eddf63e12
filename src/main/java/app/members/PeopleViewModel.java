package app.members;

import androidx.lifecycle.ViewModel;

/**
 * Declares no members of its own.
 */
public final class PeopleViewModel extends ViewModel {
}
