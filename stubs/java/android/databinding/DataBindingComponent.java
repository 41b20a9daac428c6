// Stand-in for android.databinding.DataBindingComponent, which the Android build normally generates
// from the app's instance binding adapters: the app has none, so it is empty.
package android.databinding;

public interface DataBindingComponent {
}
