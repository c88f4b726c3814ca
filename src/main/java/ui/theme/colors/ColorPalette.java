/*
 * Holds a fixed set of light and dark scheme colors as long values, each produced by
 * ColorFactory.fromArgb from a constant. The light fields come from field initializers, which Java
 * runs before the constructor body. The dark fields are final and assigned inside the constructor,
 * so each must be assigned exactly once there or the class won't compile. No code changes a field
 * after construction. ThemeColorSyncLambda reads an instance from the palette state to derive its
 * two schemes.
 */
package ui.theme.colors;

import graphics.ColorFactory;

public final class ColorPalette {

    /**
     * primaryLight's constant reappears as inversePrimaryDark, and primaryDark's constant as
     * inversePrimaryLight, so the primary and inverse-primary colors swap between the schemes.
     */
    public final long primaryLight = ColorFactory.fromArgb(4283196971L);

    /**
     * onPrimaryLight, onSecondaryLight, onTertiaryLight, onErrorLight and
     * surfaceContainerLowestLight use the same constant. Each calls fromArgb separately, so
     * editing one leaves the others unchanged.
     */
    public final long onPrimaryLight = ColorFactory.fromArgb(4294967295L);

    /**
     * primaryContainerLight and onPrimaryContainerDark share a constant, as do
     * onPrimaryContainerLight and primaryContainerDark, so the container pair swaps between the
     * schemes.
     */
    public final long primaryContainerLight = ColorFactory.fromArgb(4291685795L);

    public final long onPrimaryContainerLight = ColorFactory.fromArgb(4281683478L);

    public final long secondaryLight = ColorFactory.fromArgb(4283982409L);

    public final long onSecondaryLight = ColorFactory.fromArgb(4294967295L);

    /**
     * secondaryContainerLight equals onSecondaryContainerDark, and onSecondaryContainerLight
     * equals secondaryContainerDark, the same swap as for primary.
     */
    public final long secondaryContainerLight = ColorFactory.fromArgb(4292667336L);

    public final long onSecondaryContainerLight = ColorFactory.fromArgb(4282403379L);

    public final long tertiaryLight = ColorFactory.fromArgb(4281886307L);

    public final long onTertiaryLight = ColorFactory.fromArgb(4294967295L);

    /**
     * tertiaryContainerLight equals onTertiaryContainerDark, and onTertiaryContainerLight equals
     * tertiaryContainerDark.
     */
    public final long tertiaryContainerLight = ColorFactory.fromArgb(4290571495L);

    public final long onTertiaryContainerLight = ColorFactory.fromArgb(4280241739L);

    public final long errorLight = ColorFactory.fromArgb(4290386458L);

    public final long onErrorLight = ColorFactory.fromArgb(4294967295L);

    /**
     * errorContainerLight equals onErrorContainerDark, and onErrorContainerLight equals
     * errorContainerDark.
     */
    public final long errorContainerLight = ColorFactory.fromArgb(4294957782L);

    public final long onErrorContainerLight = ColorFactory.fromArgb(4287823882L);

    /**
     * backgroundLight, surfaceLight and surfaceBrightLight share one constant. onBackgroundLight
     * and onSurfaceLight share another, which also reappears as surfaceContainerLowDark.
     */
    public final long backgroundLight = ColorFactory.fromArgb(4294572783L);

    public final long onBackgroundLight = ColorFactory.fromArgb(4279901206L);

    public final long surfaceLight = ColorFactory.fromArgb(4294572783L);

    public final long onSurfaceLight = ColorFactory.fromArgb(4279901206L);

    public final long surfaceVariantLight = ColorFactory.fromArgb(4292994261L);

    /**
     * onSurfaceVariantLight's constant is reused for surfaceVariantDark and outlineVariantDark,
     * and outlineVariantLight's constant for onSurfaceVariantDark.
     */
    public final long onSurfaceVariantLight = ColorFactory.fromArgb(4282665021L);

    public final long outlineLight = ColorFactory.fromArgb(4285888876L);

    public final long outlineVariantLight = ColorFactory.fromArgb(4291152058L);

    /**
     * scrimLight and scrimDark use the same constant.
     */
    public final long scrimLight = ColorFactory.fromArgb(4278190080L);

    /**
     * inverseSurfaceLight's constant is also used for inverseOnSurfaceDark.
     */
    public final long inverseSurfaceLight = ColorFactory.fromArgb(4281282858L);

    public final long inverseOnSurfaceLight = ColorFactory.fromArgb(4294046438L);

    public final long inversePrimaryLight = ColorFactory.fromArgb(4289843594L);

    public final long surfaceDimLight = ColorFactory.fromArgb(4292533200L);

    public final long surfaceBrightLight = ColorFactory.fromArgb(4294572783L);

    /**
     * The five light surfaceContainer constants fall numerically from Lowest to Highest, the
     * reverse of the dark ones.
     */
    public final long surfaceContainerLowestLight = ColorFactory.fromArgb(4294967295L);

    public final long surfaceContainerLowLight = ColorFactory.fromArgb(4294178025L);

    public final long surfaceContainerLight = ColorFactory.fromArgb(4293849059L);

    public final long surfaceContainerHighLight = ColorFactory.fromArgb(4293454302L);

    /**
     * surfaceContainerHighestLight's constant is also given to onBackgroundDark, onSurfaceDark and
     * inverseSurfaceDark.
     */
    public final long surfaceContainerHighestLight = ColorFactory.fromArgb(4293059544L);

    /**
     * The dark fields have no initializer. The constructor body assigns each one after all light
     * fields already hold their values.
     */
    public final long primaryDark;

    public final long onPrimaryDark;

    public final long primaryContainerDark;

    public final long onPrimaryContainerDark;

    public final long secondaryDark;

    public final long onSecondaryDark;

    public final long secondaryContainerDark;

    public final long onSecondaryContainerDark;

    public final long tertiaryDark;

    public final long onTertiaryDark;

    public final long tertiaryContainerDark;

    public final long onTertiaryContainerDark;

    public final long errorDark;

    public final long onErrorDark;

    public final long errorContainerDark;

    public final long onErrorContainerDark;

    public final long backgroundDark;

    public final long onBackgroundDark;

    public final long surfaceDark;

    public final long onSurfaceDark;

    public final long surfaceVariantDark;

    public final long onSurfaceVariantDark;

    public final long outlineDark;

    public final long outlineVariantDark;

    public final long scrimDark;

    public final long inverseSurfaceDark;

    public final long inverseOnSurfaceDark;

    public final long inversePrimaryDark;

    public final long surfaceDimDark;

    public final long surfaceBrightDark;

    public final long surfaceContainerLowestDark;

    public final long surfaceContainerLowDark;

    public final long surfaceContainerDark;

    public final long surfaceContainerHighDark;

    public final long surfaceContainerHighestDark;

    /**
     * By the time this body starts, the light-color field initializers have already run; the body
     * then assigns the dark colors in declaration order.
     */
    public ColorPalette() {
        // further scheme colors are computed here but not stored
        ColorFactory.fromArgb(4280630533L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4284118329L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4281350436L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4284903767L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4278730042L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4282873202L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4285792262L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4291767335L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4294572783L);
        ColorFactory.fromArgb(4279901206L);
        ColorFactory.fromArgb(4294572783L);
        ColorFactory.fromArgb(4279177740L);
        ColorFactory.fromArgb(4292994261L);
        ColorFactory.fromArgb(4281612333L);
        ColorFactory.fromArgb(4283454537L);
        ColorFactory.fromArgb(4285230946L);
        ColorFactory.fromArgb(4278190080L);
        ColorFactory.fromArgb(4281282858L);
        ColorFactory.fromArgb(4294046438L);
        ColorFactory.fromArgb(4289843594L);
        ColorFactory.fromArgb(4291217341L);
        ColorFactory.fromArgb(4294572783L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4294178025L);
        ColorFactory.fromArgb(4293454302L);
        ColorFactory.fromArgb(4292665043L);
        ColorFactory.fromArgb(4291941320L);
        ColorFactory.fromArgb(4280037888L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4281815064L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4280692506L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4282600501L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4278202928L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4280373326L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4284481540L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4288151562L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4294572783L);
        ColorFactory.fromArgb(4279901206L);
        ColorFactory.fromArgb(4294572783L);
        ColorFactory.fromArgb(4278190080L);
        ColorFactory.fromArgb(4292994261L);
        ColorFactory.fromArgb(4278190080L);
        ColorFactory.fromArgb(4280954148L);
        ColorFactory.fromArgb(4282862400L);
        ColorFactory.fromArgb(4278190080L);
        ColorFactory.fromArgb(4281282858L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4289843594L);
        ColorFactory.fromArgb(4290296495L);
        ColorFactory.fromArgb(4294572783L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4294046438L);
        ColorFactory.fromArgb(4293059544L);
        ColorFactory.fromArgb(4292138442L);
        ColorFactory.fromArgb(4291217341L);
        primaryDark = ColorFactory.fromArgb(4289843594L);
        onPrimaryDark = ColorFactory.fromArgb(4280235777L);
        primaryContainerDark = ColorFactory.fromArgb(4281683478L);
        onPrimaryContainerDark = ColorFactory.fromArgb(4291685795L);
        secondaryDark = ColorFactory.fromArgb(4290759597L);
        onSecondaryDark = ColorFactory.fromArgb(4280955678L);
        secondaryContainerDark = ColorFactory.fromArgb(4282403379L);
        onSecondaryContainerDark = ColorFactory.fromArgb(4292667336L);
        tertiaryDark = ColorFactory.fromArgb(4288729291L);
        onTertiaryDark = ColorFactory.fromArgb(4278204213L);
        tertiaryContainerDark = ColorFactory.fromArgb(4280241739L);
        onTertiaryContainerDark = ColorFactory.fromArgb(4290571495L);
        errorDark = ColorFactory.fromArgb(4294948011L);
        onErrorDark = ColorFactory.fromArgb(4285071365L);
        errorContainerDark = ColorFactory.fromArgb(4287823882L);
        onErrorContainerDark = ColorFactory.fromArgb(4294957782L);
        // backgroundDark, surfaceDark and surfaceDimDark receive the same constant.
        backgroundDark = ColorFactory.fromArgb(4279374862L);
        onBackgroundDark = ColorFactory.fromArgb(4293059544L);
        surfaceDark = ColorFactory.fromArgb(4279374862L);
        onSurfaceDark = ColorFactory.fromArgb(4293059544L);
        surfaceVariantDark = ColorFactory.fromArgb(4282665021L);
        onSurfaceVariantDark = ColorFactory.fromArgb(4291152058L);
        outlineDark = ColorFactory.fromArgb(4287599237L);
        outlineVariantDark = ColorFactory.fromArgb(4282665021L);
        scrimDark = ColorFactory.fromArgb(4278190080L);
        inverseSurfaceDark = ColorFactory.fromArgb(4293059544L);
        inverseOnSurfaceDark = ColorFactory.fromArgb(4281282858L);
        inversePrimaryDark = ColorFactory.fromArgb(4283196971L);
        surfaceDimDark = ColorFactory.fromArgb(4279374862L);
        surfaceBrightDark = ColorFactory.fromArgb(4281874994L);
        // The five dark surfaceContainer constants rise numerically from Lowest to Highest.
        surfaceContainerLowestDark = ColorFactory.fromArgb(4278980361L);
        surfaceContainerLowDark = ColorFactory.fromArgb(4279901206L);
        surfaceContainerDark = ColorFactory.fromArgb(4280164378L);
        surfaceContainerHighDark = ColorFactory.fromArgb(4280822564L);
        surfaceContainerHighestDark = ColorFactory.fromArgb(4281546286L);
        // further scheme colors are computed here but not stored
        ColorFactory.fromArgb(4291291038L);
        ColorFactory.fromArgb(4279708416L);
        ColorFactory.fromArgb(4286421593L);
        ColorFactory.fromArgb(4278190080L);
        ColorFactory.fromArgb(4292207042L);
        ColorFactory.fromArgb(4280231956L);
        ColorFactory.fromArgb(4287272313L);
        ColorFactory.fromArgb(4278190080L);
        ColorFactory.fromArgb(4290111201L);
        ColorFactory.fromArgb(4278201129L);
        ColorFactory.fromArgb(4285241749L);
        ColorFactory.fromArgb(4278190080L);
        ColorFactory.fromArgb(4294955724L);
        ColorFactory.fromArgb(4283695107L);
        ColorFactory.fromArgb(4294923337L);
        ColorFactory.fromArgb(4278190080L);
        ColorFactory.fromArgb(4279374862L);
        ColorFactory.fromArgb(4293059544L);
        ColorFactory.fromArgb(4279374862L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4282665021L);
        ColorFactory.fromArgb(4292599503L);
        ColorFactory.fromArgb(4289770406L);
        ColorFactory.fromArgb(4287533701L);
        ColorFactory.fromArgb(4278190080L);
        ColorFactory.fromArgb(4293059544L);
        ColorFactory.fromArgb(4280822564L);
        ColorFactory.fromArgb(4281749271L);
        ColorFactory.fromArgb(4279374862L);
        ColorFactory.fromArgb(4282598717L);
        ColorFactory.fromArgb(4278585348L);
        ColorFactory.fromArgb(4280032792L);
        ColorFactory.fromArgb(4280690978L);
        ColorFactory.fromArgb(4281414700L);
        ColorFactory.fromArgb(4282138423L);
        ColorFactory.fromArgb(4292541360L);
        ColorFactory.fromArgb(4278190080L);
        ColorFactory.fromArgb(4289580422L);
        ColorFactory.fromArgb(4278521344L);
        ColorFactory.fromArgb(4293522645L);
        ColorFactory.fromArgb(4278190080L);
        ColorFactory.fromArgb(4290561961L);
        ColorFactory.fromArgb(4278586625L);
        ColorFactory.fromArgb(4291426805L);
        ColorFactory.fromArgb(4278190080L);
        ColorFactory.fromArgb(4288466119L);
        ColorFactory.fromArgb(4278193677L);
        ColorFactory.fromArgb(4294962409L);
        ColorFactory.fromArgb(4278190080L);
        ColorFactory.fromArgb(4294946468L);
        ColorFactory.fromArgb(4280418305L);
        ColorFactory.fromArgb(4279374862L);
        ColorFactory.fromArgb(4293059544L);
        ColorFactory.fromArgb(4279374862L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4282665021L);
        ColorFactory.fromArgb(4294967295L);
        ColorFactory.fromArgb(4293849826L);
        ColorFactory.fromArgb(4290888886L);
        ColorFactory.fromArgb(4278190080L);
        ColorFactory.fromArgb(4293059544L);
        ColorFactory.fromArgb(4278190080L);
        ColorFactory.fromArgb(4281749271L);
        ColorFactory.fromArgb(4279374862L);
        ColorFactory.fromArgb(4283388233L);
        ColorFactory.fromArgb(4278190080L);
        ColorFactory.fromArgb(4280164378L);
        ColorFactory.fromArgb(4281282858L);
        ColorFactory.fromArgb(4282006581L);
        ColorFactory.fromArgb(4282730560L);
    }
}
