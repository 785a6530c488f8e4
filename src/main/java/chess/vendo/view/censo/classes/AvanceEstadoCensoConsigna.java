package chess.vendo.view.censo.classes;

/**
 * Same fields and calculations as AvanceEstadoCenso, but this class does not implement
 * Serializable.
 */
public class AvanceEstadoCensoConsigna {
		 
		
		int totalRestante;
	     int totalCompletado;
	     int itemRespuesta;
	     int totalItems;
	    
	    int totalMNCensos;
	    
	    
	    
	    
	    /**
	     * totalRestante is not set here and stays 0, so getTiempoRestante returns 1 until
	     * setTotalRestante is called.
	     */
	    public AvanceEstadoCensoConsigna(int totalCompletado, int itemRespuesta,
				int totalItems , int totalMNCensos) {
			super();
			this.totalCompletado = totalCompletado;
			this.itemRespuesta = itemRespuesta;
			this.totalItems = totalItems;
			this.totalMNCensos = totalMNCensos;

		}
	    
	    
	    
	    public AvanceEstadoCensoConsigna() {
			super();
		}



		/**
		 * @return the totalMNCensos
		 */
		public int getTotalMNCensos() {
			return totalMNCensos;
		}
		/**
		 * @param totalMNCensos the totalMNCensos to set
		 */
		public void setTotalMNCensos(int totalMNCensos) {
			this.totalMNCensos = totalMNCensos;
		}
		/**
		 * @return the totalRestante
		 */
		public int getTotalRestante() {
			return totalRestante;
		}
		/**
		 * @param totalRestante the totalRestante to set
		 */
		public void setTotalRestante(int totalRestante) {
			this.totalRestante = totalRestante;
		}
		/**
		 * @return the totalCompletado
		 */
		public int getTotalCompletado() {
			return totalCompletado;
		}
		/**
		 * @param totalCompletado the totalCompletado to set
		 */
		public void setTotalCompletado(int totalCompletado) {
			this.totalCompletado = totalCompletado;
		}
		/**
		 * @return the itemRespuesta
		 */
		public int getItemRespuesta() {
			return itemRespuesta;
		}
		/**
		 * @param itemRespuesta the itemRespuesta to set
		 */
		public void setItemRespuesta(int itemRespuesta) {
			this.itemRespuesta = itemRespuesta;
		}
		/**
		 * @return the totalItems
		 */
		public int getTotalItems() {
			return totalItems;
		}
		/**
		 * @param totalItems the totalItems to set
		 */
		public void setTotalItems(int totalItems) {
			this.totalItems = totalItems;
		}

		
		
		/**
		 * Integer division truncates: 7 answered of 9 items gives 77. When totalItems is 0 the
		 * ArithmeticException is caught and 0 is returned.
		 */
		public int getPorcentajeCompletado(){
			int porcentaje =0; 
			try {
				 porcentaje =  (itemRespuesta*100)/totalItems;
			} catch (Exception e) {
			}
			return porcentaje; 
		}
		
		//retornamos el tiempo en fraciones de horas, es decir 30 minutos seria 0.5, 45 minutos seria 0.75
		public double getTiempoRestante(){
			double tiempo = 0;
			try {
				// Each remaining item counts as 5 minutes: 18 remaining gives 1.5 hours. Anything
				// under one hour, including zero or negative counts, is raised to 1.
				tiempo = ((getTotalRestante()*5)/60.0);
				
				if(tiempo < 1) tiempo = 1; // si es menos de una hora devolvemos 1
				
			} catch (Exception e) {
				e.printStackTrace();
				tiempo = 0;
			}
			
			return tiempo;
		} 

}
