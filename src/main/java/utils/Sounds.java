/*
 * Loads MP3 resources from the jar into MMAPI players and plays them, with one player for a pickup
 * effect and one for looping menu music. Loading realizes and prefetches each player. Playing
 * starts a player only while it is in the PREFETCHED state, so a player that failed to load, is
 * still playing or was closed is skipped. Most media calls swallow their exceptions, so a failure
 * leaves a null or unready player rather than an error. As a PlayerListener, it stops and rewinds
 * a player to the start when told the media has ended.
 */
package utils;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class Sounds implements PlayerListener
{	
	// paths do dzwiekow
	private String pickupsoundPath = "/mp3/pickup-sound2.mp3";
        private String menumusicPath = "/mp3/menu2.mp3";
        // liczba rodzajow dzwieków ingame
        private static final int NUM_ITEMS_SOUNDS = 3;
        // playery
        private Player itemPlayer;
        private Player menuMusicPlayer;
        
    //test
	public void printSupportedAudio()
	{
	    // Diagnostic dump: first every content type the device supports over any protocol, then,
	    // for each of five chosen types, the protocols that can deliver it.
	    System.out.println("****************************************************************************");
	    System.out.println("Loading sounds");
	    System.out.println("****************************************************************************");
	    String[] contenttypes =  {
				"audio/x-wav",
				"audio/basic",
				"audio/mpeg",
				"audio/midi",
				"audio/x-tone-seq"
				};
	    String [] cta = Manager.getSupportedContentTypes(null);
		System.out.println("Supported content types:");
		for(int m = 0; m < cta.length; m++)
	    	System.out.println(cta[m]);
		System.out.println("****************************************************************************");
		for(int i = 0; i < contenttypes.length; i++)
	    {
	    	
	        System.out.println(contenttypes[i]);
	        String[] sa = Manager.getSupportedProtocols(contenttypes[i]);
	        for(int j = 0; j < sa.length; j++)
	            System.out.println(sa[j]);
	        System.out.println("****************************************************************************");
	    }
	    
	    
	}
        
		// konstruktor w zaleznosci co nam potrzeba: albo items albo muzyka
		public Sounds(boolean items, boolean music)
		{
			// Items take precedence: with both flags true, only the pickup sound loads and no
			// music is played.
			if (items)
        	loadItemSound(pickupsoundPath, "audio/mpeg");
			else
				if (music)
				{
					loadMenuMusic(menumusicPath, "audio/mpeg");
					// Music starts right after loading only on this constructor path; the public
					// loadMenuMusic loads without starting.
					playMenuMusic();
				}
		}
                


        public void loadMenuMusic()
        {
            loadMenuMusic(menumusicPath, "audio/mpeg");
        }

		public void loadItemSound()
        {
            loadItemSound(pickupsoundPath, "audio/mpeg");
        }

                public void closeMenuMusic()
		{
			if (menuMusicPlayer!=null)
				try
				{
					// The field keeps the closed player, whose state is then CLOSED, so later
					// playMenuMusic calls fail the PREFETCHED check and do nothing.
					menuMusicPlayer.close();
				}
				catch (Exception e)
				{
				}
		}



		public void closeItemSound()
		{
			if (itemPlayer!=null)
				try
				{
					itemPlayer.close();
				}
				catch (Exception e)
				{
				}
		}


        // zaloadowania muzyki dla menu
        private void loadMenuMusic(String filePath, String contenttype)
        {   
            try {
            	menuMusicPlayer = loadSound(filePath, contenttype); // ustawenie playera
            	// loadSound gives null when no player could be created, and the check keeps
            	// setLoopCount from throwing; a loop count of 255 plays the music through 255
            	// times.
            	if (menuMusicPlayer!=null)
        			menuMusicPlayer.setLoopCount(255); // powtarzanie 255 razy
            } catch(Exception e) {
            }
        }

        // zaloadowanie dla ingame bki
        private void loadItemSound(String filePath, String contenttype)
        {
            try
            {
                itemPlayer = loadSound(filePath, contenttype);
            }
            catch(Exception e)
            {
            }
        }

        // metoda ktora tworzy playera
        private Player loadSound(String filePath, String contenttype)
        {
            Player p = null;
            InputStream in = null;

            try
            {
                // ustawnienie pathu, getResource bo musi byc w jarze
                in = this.getClass().getResourceAsStream(filePath);

                // czytamy sie players
                p = Manager.createPlayer(in, contenttype);
                
                // If realize or prefetch throws, p is still returned but never reaches PREFETCHED,
                // so playSound will not start it.
                p.realize(); // zalokowanie potrzebnych zasobow
                p.prefetch();   // zalokowanie kolejnych zasobów
            }
            catch (Exception ex)
            {
                System.out.println("Could not load sound in "+filePath);
                System.out.println(ex.getClass());
                System.out.println(ex.getMessage());
            }
            return p;
        }

        // puszczenie zadźwięku zalaodowanym dla bonusa
        public void playItemSound()
        {
            playSound(itemPlayer);
        }

        // puszczenie muzyki menu
        public void playMenuMusic()
        {
        	playSound(menuMusicPlayer);
        }
        
        public void stopMenuMusic()
        {
        	try
        	{
        		// The catch also absorbs the NullPointerException raised when no music player
        		// exists.
        		menuMusicPlayer.stop();
        	}
        	catch(Exception ex)
        	{
        	}
        }
        
		public void stopItemSound()
        {
        	try
        	{
        		itemPlayer.stop();
        	}
        	catch(Exception ex)
        	{
        	}
        }

        // funkcja ktora odpala zalodowany plyaer
        private void playSound(Player p)
        {
            if (p != null)
            {   
                // A started player is not in PREFETCHED, so a pickup sound triggered while the
                // previous one still plays is ignored rather than restarted.
                if (p.getState() == Player.PREFETCHED)
                {
                    try
                    {                    	    
                        p.start();
                    }
                    catch (Exception ex)
                    {
                    }
                }
            }
        }
        
        // po zakonczeniu odtwarzania zatrzymanie i przewiniecie na poczatek
        public void playerUpdate(Player p, String eventType, Object eventData)
        {
            if (eventType == PlayerListener.END_OF_MEDIA)
                try
                {
                    p.stop();
                    // Rewinding to zero makes the next start play from the beginning.
                    p.setMediaTime(0L);
                }
                catch (Exception ex)
                {
                }
        }     

        // jaki stan gracza
        public int getItemPlayerState() {
            // Throws NullPointerException if no item player was ever created.
            return itemPlayer.getState();
        }

        // stan muzyi
        public int getMusicPlayerState() {
            return menuMusicPlayer.getState();
        }

        /**
         * Only the menu music is stopped; the item player is left as it is.
         */
        public void stopSounds()
        {
        	try
        	{
        		menuMusicPlayer.stop();
        	}
        	catch(Exception ex)
        	{
        	}
        }
}
