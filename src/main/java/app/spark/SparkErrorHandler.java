package app.spark;

import a.e.b.q;
import a.e.b.u;

import android.widget.Toast;

public final class SparkErrorHandler implements q.a_2 {
    public final SparkSwipeFragment fragment;

    @Override
    public final void a(u error) {
        // Every network failure shows the same short toast; the error detail is ignored.
        Toast.makeText(this.fragment.p(), "Spark: Network Error :-(", Toast.LENGTH_SHORT).show();
    }

    public SparkErrorHandler(SparkSwipeFragment fragment) {
        this.fragment = fragment;
    }
}
