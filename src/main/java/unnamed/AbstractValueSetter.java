package unnamed;

public abstract class AbstractValueSetter extends InteractionManager
{
    public void interactionComplete2( final int aIntent, final Object aProduct )
    {
        if( aProduct instanceof MapLocation )
        {
            super.interactionComplete2( aIntent, aProduct == null ? null : ((MapLocation)aProduct).copy() );
        }
        else
        {
            super.interactionComplete2( aIntent, aProduct );
        }
    }
}
