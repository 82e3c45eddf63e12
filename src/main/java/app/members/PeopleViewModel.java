package app.members;

import g.p.x;

/**
 * Declares no members of its own.
 */
public final class PeopleViewModel extends x {
}
