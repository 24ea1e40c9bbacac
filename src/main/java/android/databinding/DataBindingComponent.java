package android.databinding;

/**
 * Written by hand in place of the interface the data-binding compiler generates; this app binds
 * no adapters, so it has no members.
 */
public interface DataBindingComponent {
}
