package android.databinding;

/**
 * What the data-binding compiler generates into an app that has no binding adapters with
 * instance methods: an empty component interface. DataBindingUtil and ViewDataBinding name it.
 */
public interface DataBindingComponent {
}
