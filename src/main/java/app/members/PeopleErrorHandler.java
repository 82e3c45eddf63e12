package app.members;

import a.e.b.q;
import a.e.b.u;

import android.widget.Toast;

public final class PeopleErrorHandler implements q.a_2 {
    public final PeopleFragment fragment;

    @Override
    public final void a(u error) {
        // Every network failure shows the same short toast; the error detail is ignored.
        Toast.makeText(this.fragment.p(), "People: Network Error :-(", Toast.LENGTH_SHORT).show();
    }

    public PeopleErrorHandler(PeopleFragment fragment) {
        this.fragment = fragment;
    }
}
