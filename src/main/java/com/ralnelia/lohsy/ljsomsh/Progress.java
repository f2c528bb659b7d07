package com.ralnelia.lohsy.ljsomsh;

/**
 * The progress of a multi-step task (settings sync, plugin loading): steps done of a maximum, a message, and an
 * observer told of each change and of the end.
 */
public class Progress {

	public interface ProgressObserver {

		void changed( Progress progress );

		void complete( Progress progress );
	}

	private int max;
	private int progress;
	private boolean finished;
	private String message = "";
	private ProgressObserver observer;

	public void start( int steps ){

		reset();
		setSteps( steps );
	}

	public void reset(){

		max = 0;
		progress = 0;
		finished = false;
		message = "";
		changed();
	}

	public void setSteps( int steps ){

		max = steps;
		changed();
	}

	public void advance( int steps ){

		progress = Math.min( max, progress + steps );
		changed();
	}

	public void finish( int steps ){

		advance( steps );
		finished = true;
		if( observer != null ){

			observer.complete( this );
		}
	}

	public void setMessage( String message ){

		this.message = message == null ? "" : message;
		changed();
	}

	public String getMessage(){

		return message;
	}

	public int getMax(){

		return max;
	}

	public int getProgress(){

		return progress;
	}

	public boolean isFinished(){

		return finished;
	}

	public void setObserver( ProgressObserver observer ){

		this.observer = observer;
	}

	private void changed(){

		if( observer != null ){

			observer.changed( this );
		}
	}
}
