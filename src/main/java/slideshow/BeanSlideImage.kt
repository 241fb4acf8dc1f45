/*
 * Holds one slideshow image as an id paired with its image address.
 */
package slideshow

data class BeanSlideImage(
    val id: Long,
    val image: String
) {
    override fun toString(): String {
        return "BeanSlideImage(id=$id, image=$image)"
    }
}
