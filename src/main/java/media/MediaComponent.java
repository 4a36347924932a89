package media;

/**
 * The common type of the media pipeline's parts.
 */
public interface MediaComponent {
}
