// Stand-in for the GuideView library's DismissType (smartdevelop.ir.eram.showcaseviewlib.config):
// how a guide is dismissed. Only "anywhere" is used: a tap anywhere on the overlay closes it.
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    anywhere
}
